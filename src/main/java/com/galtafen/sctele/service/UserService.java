package com.galtafen.sctele.service;

import com.galtafen.sctele.dao.BasicDao;
import com.galtafen.sctele.dao.UserTrackerDao;
import com.galtafen.sctele.dao.UserTrackerGroupDao;
import com.galtafen.sctele.mapper.UserMapper;
import com.galtafen.sctele.model.User;
import com.galtafen.sctele.model.UserPasswd;
import com.galtafen.sctele.model.UserTracker;
import com.galtafen.sctele.model.UserTrackerGroup;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * User accounts, with the password kept in a separate UserPasswd entity keyed by userId, plus
 * role-based tracker group or tracker assignments.
 */
@Service
public class UserService {
    
    @Inject private BasicDao basicDao;
    
    @Inject private UserMapper userMapper;
    
    @Inject private PasswordEncoder passwordEncoder;
    
    @Inject private UserTrackerGroupDao userTrackerGroupDao;
    
    @Inject private UserTrackerDao userTrackerDao;

    /**
     * The stored value is the encoder's output, never the raw password.
     */
    public String encodeUserPassword(String passwd) {
        return passwordEncoder.encode(passwd);
    }
    
    /**
     * The map must contain "passwd"; a missing key throws NullPointerException. The user row is
     * inserted before its password record is written.
     */
    @Transactional
    public void userReg(User user, Map<String, Object> map, String[] trackerGroupIdArr, String[] trackerIdArr) {
        String userId = user.getUserId();
        insertUser(user);
        basicDao.flushAndClear();
        
        UserPasswd userPasswd = new UserPasswd();
        userPasswd.setUserId(userId);
        userPasswd.setPasswd(encodeUserPassword(map.get("passwd").toString()));
        
        // User Password 업데이트
        updateUserPasswd(userPasswd);
        
        // TRACKER_GROUP_ADMIN 권한인 경우 트래커 그룹 테이블에 추가
        if (User.UserRole.tracker_group_admin.equals(user.getRole())) {
            // Only the tracker_group_admin role stores trackerGroupIdArr. For other roles neither
            // array is stored, apart from tracker_admin below.
            if(trackerGroupIdArr != null) {
                for (String trackerGroupId : trackerGroupIdArr) {
                    UserTrackerGroup userTrackerGroup = new UserTrackerGroup();
                    userTrackerGroup.setUserId(userId);
                    userTrackerGroup.setTrackerGroupId(trackerGroupId);
                    saveOrUpdateUserTrackerGroup(userTrackerGroup);
                }
            }
        } else if (User.UserRole.tracker_admin.equals(user.getRole())) { // TRACKER_ADMIN 권한인 경우 트래커 테이블에 추가
            // Only the tracker_admin role stores trackerIdArr.
            if(trackerIdArr != null) {
                for (String trackerId : trackerIdArr) {
                    UserTracker userTracker = new UserTracker();
                    userTracker.setUserId(userId);
                    userTracker.setTrackerId(trackerId);
                    saveOrUpdateUserTracker(userTracker);
                }
            }
        }
    }
    
    @Transactional
    public void userDel(String[] userIdArr) {
        // Removes the user row and both kinds of assignment for each id, all in one transaction.
        for(String userId : userIdArr) {
            User user = new User();
            user.setUserId(userId);
            deleteUser(user);
            
            // 등록된 트래커 그룹 정보 삭제
            userTrackerGroupDao.deleteUserTrackerGroupByUserId(userId);
            
            // 등록된 트래커 정보 삭제
            userTrackerDao.deleteUserTrackerByUserId(userId);
        }
    }

    @Transactional
    public void userModify(User user, Map<String, Object> map, String[] trackerGroupIdArr, String[] trackerIdArr) {
        String userId = user.getUserId();
        // The user must already exist; a null result throws on getRegDate. The stored registration
        // date is carried over.
        User userInfo = findUserById(userId);
        // 기존 등록일을 유지하도록 다시 셋팅해줌
        user.setRegDate(userInfo.getRegDate());
        basicDao.flushAndClear();
        updateUser(user);
        basicDao.flushAndClear();
        
        // password가 공백이 아닌경우 업데이트
        if(!"".equals(map.get("passwd"))) {
            UserPasswd userPasswd = new UserPasswd();
            userPasswd.setUserId(userId);
            userPasswd.setPasswd(encodeUserPassword(map.get("passwd").toString()));
            updateUserPasswd(userPasswd);
        } else {
            // 비밀번호가 공백인 경우 기존 비밀번호 정보로 업데이트
            UserPasswd userPasswd = findUserPasswdByUserId(userId);
            updateUserPasswd(userPasswd);
        }
        
        // 권한에 따라 등록된 트래커 그룹 또는 트래커 정보를 삭제 후 다시 등록
        if(User.UserRole.tracker_group_admin.equals(user.getRole())) {
            // Only the list for the current role is cleared and rebuilt. Rows of the other kind
            // are left as they are.
            userTrackerGroupDao.deleteUserTrackerGroupByUserId(userId);
            if(trackerGroupIdArr != null) {
                for (String trackerGroupId : trackerGroupIdArr) {
                    UserTrackerGroup userTrackerGroup = new UserTrackerGroup();
                    userTrackerGroup.setUserId(user.getUserId());
                    userTrackerGroup.setTrackerGroupId(trackerGroupId);
                    saveOrUpdateUserTrackerGroup(userTrackerGroup);
                }
            }
        } else if (User.UserRole.tracker_admin.equals(user.getRole())) {
            userTrackerDao.deleteUserTrackerByUserId(userId);
            if(trackerIdArr != null) {
                for (String trackerId : trackerIdArr) {
                    UserTracker userTracker = new UserTracker();
                    userTracker.setUserId(userId);
                    userTracker.setTrackerId(trackerId);
                    saveOrUpdateUserTracker(userTracker);
                }
            }
        }
    }
    
    public int getUserListCnt(Map<String, Object> map) {
        return userMapper.getUserListCnt(map);
    }

    public List<Map<String, Object>> getUserList(Map<String, Object> map) {
        return userMapper.getUserList(map);
    }

    public int userIdCheck(String userId) {
        return userMapper.userIdCheck(userId);
    }

    public Map<String, Object> getUserInfo(String userId) {
        return userMapper.getUserInfo(userId);
    }

    public List<Map<String, Object>> getUserTrackerGroupList(Map<String, Object> map) {
        return userMapper.getUserTrackerGroupList(map);
    }

    public List<Map<String, Object>> getUserTrackerList(Map<String, Object> map) {
        return userMapper.getUserTrackerList(map);
    }
    
    /**
     * 유저 정보 Entity를 조회
     * @param userId 조회할 유저 아이디
     */
    @Transactional(readOnly = true)
    public User findUserById(String userId) {
        // Looks up by the userId primary key.
        return basicDao.findById(userId, User.class);
    }
    
    /**
     * 유저 정보 Entity를 등록
     * @param user {@link com.galtafen.sctele.model.User} 등록 유저 entity
     */
    @Transactional
    public void insertUser(User user) {
        basicDao.insert(user);
    }
    
    /**
     * 유저 정보 Entity를 삭제
     * @param user {@link com.galtafen.sctele.model.User} 삭제할 유저 entity
     */
    @Transactional
    public void deleteUser(User user) {
        basicDao.delete(user);
    }

    /**
     * 유저 정보 Entity를 업데이트
     * @param user {@link com.galtafen.sctele.model.User} 업데이트할 유저 entity
     */
    @Transactional
    public void updateUser(User user) {
        basicDao.update(user);
    }

    /**
     * 유저 비밀번호 정보 조회
     * @param userId
     */
    @Transactional(readOnly = true)
    public UserPasswd findUserPasswdByUserId(String userId) {
        return basicDao.findById(userId, UserPasswd.class);
    }
    
    /**
     * User Password Entity를 업데이트
     * @param userPasswd {@link com.galtafen.sctele.model.UserPasswd} 업데이트할 유저 비밀번호 entity
     */
    @Transactional
    public void updateUserPasswd(UserPasswd userPasswd) {
        basicDao.update(userPasswd);
    }
    
    /**
     * 유저 트래커 그룹 정보 entity를 등록
     * @param userTrackerGroup {@link com.galtafen.sctele.model.UserTrackerGroup} 등록 유저 트래커 그룹 entity
     */
    @Transactional
    public void saveOrUpdateUserTrackerGroup(UserTrackerGroup userTrackerGroup) {
        basicDao.saveOrUpdate(userTrackerGroup);
    }
    
    /**
     * 유저 트래커 정보 entity를 등록
     * @param userTracker {@link com.galtafen.sctele.model.UserTracker} 등록 유저 트래커 entity
     */
    @Transactional
    public void saveOrUpdateUserTracker(UserTracker userTracker) {
        basicDao.saveOrUpdate(userTracker);
    }

}
