/*
 * Manages tracker groups: registering, modifying and deleting rows, storing a group image on disk,
 * and placing trackers on a grid from their GPS coordinates. Other queries pass straight through
 * to GroupMapper. The image for a group lives at <solarm.img.path>/trackerGroup/<id>/<id>; every
 * file operation builds that path through groupImagePath, which rejects ids that would leave the
 * trackerGroup folder. Deletion removes rows that refer to a group before the group row itself,
 * calling flushAndClear between steps.
 */
package com.galtafen.sctele.service;

import com.galtafen.sctele.dao.BasicDao;
import com.galtafen.sctele.dao.InverterDao;
import com.galtafen.sctele.dao.TrackerDao;
import com.galtafen.sctele.dao.TrackerInverterDao;
import com.galtafen.sctele.dao.UserTrackerGroupDao;
import com.galtafen.sctele.mapper.GroupMapper;
import com.galtafen.sctele.model.Tracker;
import com.galtafen.sctele.model.TrackerGroup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class GroupService {

  @Inject
  private GroupMapper groupMapper;
  @Inject
  private BasicDao basicDao;
  @Inject
  private Properties config;
  @Inject
  private UserTrackerGroupDao userTrackerGroupDao;
  @Inject
  private InverterDao inverterDao;
  @Inject
  private TrackerDao trackerDao;
  @Inject
  private TrackerInverterDao trackerInverterDao;

  /**
   * The row is inserted before the file is written. A RuntimeException from makeFile rolls back
   * the insert under Spring's default rollback rule.
   */
  @Transactional
  public void groupReg(TrackerGroup trackerGroup, MultipartFile multipartFile) {

    // trackerGroup DB insert
    insertGroup(trackerGroup);

    // file upload
    makeFile(multipartFile, trackerGroup.getTrackerGroupId());
  }

  @Transactional
  public void groupDel(String[] trackerGroupArr) {
    // Dependent rows go first: user links, tracker-inverter links, inverters, trackers, and then
    // the group.
    for (String trackerGroupId : trackerGroupArr) {
      // userTrackerGroup DB delete
      userTrackerGroupDao.deleteUserTrackerGroupByTrackerGroupId(trackerGroupId);
      basicDao.flushAndClear();

      // trackerInverter DB delete
      trackerInverterDao.deleteTrackerInverterByTrackerGroupId(trackerGroupId);
      basicDao.flushAndClear();

      // inverter DB delete
      inverterDao.deleteInverterByDeleteTrackerGroup(trackerGroupId);
      basicDao.flushAndClear();

      // tracker DB delete
      trackerDao.deleteTrackerByDeleteTrackerGroup(trackerGroupId);
      basicDao.flushAndClear();

      // trackerGroup DB delete
      TrackerGroup trackerGroup = new TrackerGroup();
      trackerGroup.setTrackerGroupId(trackerGroupId);
      deleteGroup(trackerGroup);

      // image folder delete
      String fileFullPath = groupImagePath(trackerGroupId);
      File dir = new File(fileFullPath);
      if (dir.isDirectory()) {
        removeFile(fileFullPath);
      }
    }
  }

  @Transactional
  public void groupModify(TrackerGroup trackerGroup, MultipartFile multipartFile) {

    // trackerGroup DB update
    String trackerGroupId = trackerGroup.getTrackerGroupId();
    // Tracker count, inverter count, registration date and capacity come from the stored row, so
    // the submitted values for those fields are ignored.
    TrackerGroup groupInfo = findGroupById(trackerGroupId);
    trackerGroup.setTrackerCnt(groupInfo.getTrackerCnt());
    trackerGroup.setInverterCnt(groupInfo.getInverterCnt());
    trackerGroup.setRegDate(groupInfo.getRegDate());
    trackerGroup.setCapacity(groupInfo.getCapacity());
    basicDao.flushAndClear();
    updateGroup(trackerGroup);

    // file upload
    makeFile(multipartFile, trackerGroup.getTrackerGroupId());

    // A modify request without an upload removes the group's image folder, so the stored image is
    // cleared.
    if (multipartFile == null) {
      // image folder delete
      String fileFullPath = groupImagePath(trackerGroupId);
      File dir = new File(fileFullPath);
      if (dir.isDirectory()) {
        removeFile(fileFullPath);
      }
    }
  }

  /**
   * Gives each tracker grid coordinates: siteX is the index of its latitude in the latitude axis
   * list and siteY the index of its longitude in the longitude axis list. If the latitude list is
   * [a, b] and the longitude list is [c, d], a tracker at (b, c) gets x=1, y=0. Index order
   * follows the mapper's row order.
   */
  @Transactional
  public void setTrackerGpsRearrange(Map<String, Object> map) {

    String trackerGroupId = map.get("trackerGroupId").toString();
    // This call runs before groupby is put into the map, and its rows are read for tracker_id and
    // both coordinates.
    List<Map<String, Object>> trackerGPSList = groupMapper.getTrackerGPSList(map);

    map.put("groupby", "groupLat");
    // The same map is reused, so groupby is overwritten for the next call and stays set to
    // groupLng after this method returns.
    List<Map<String, Object>> trackerGroupLatList = groupMapper.getTrackerGPSList(map); // x축

    map.put("groupby", "groupLng");
    List<Map<String, Object>> trackerGroupLngList = groupMapper.getTrackerGPSList(map); // y축

    for (int y = 0; y < trackerGroupLngList.size(); y++) {

      String strLng = trackerGroupLngList.get(y).get("loc_lng").toString();

      for (int x = 0; x < trackerGroupLatList.size(); x++) {

        String strLat = trackerGroupLatList.get(x).get("loc_lat").toString();

        for (int i = 0; i < trackerGPSList.size(); i++) {

          Map<String, Object> trackerGPSMap = trackerGPSList.get(i);

          String dataLng = trackerGPSMap.get("loc_lng").toString();
          String dataLat = trackerGPSMap.get("loc_lat").toString();
          String trackerId = trackerGPSMap.get("tracker_id").toString();

          // Coordinates are compared as text, so "37.50" and "37.5" do not match.
          if (dataLng.equals(strLng) && dataLat.equals(strLat)) {
            Tracker tracker = trackerDao.findById(new Tracker.ID(trackerGroupId, trackerId));
            if (null != tracker) {
              tracker.setSiteX(x);
              tracker.setSiteY(y);
              basicDao.update(tracker);
              basicDao.flushAndClear();
              // The break ends the search for this cell once a stored tracker is updated, so each
              // cell assigns at most one tracker. When no tracker is found, the search goes on.
              break;
            }
          }
        }
      }
    }
  }

  public int getTrackerGroupListCnt(Map<String, Object> map) {
    return groupMapper.getTrackerGroupListCnt(map);
  }

  public List<Map<String, Object>> getTrackerGroupList(Map<String, Object> map) {
    return groupMapper.getTrackerGroupList(map);
  }

  public int getUserTrackerGroupCnt(Map<String, Object> map) {
    return groupMapper.getUserTrackerGroupCnt(map);
  }

  public int getGroupCheck(Map<String, Object> map) {
    return groupMapper.getGroupCheck(map);
  }

  public List<Map<String, Object>> getTrackerGroupAreaCntList(Map<String, Object> map) {
    return groupMapper.getTrackerGroupAreaCntList(map);
  }

  public Map<String, Object> getGroupInfo(Map<String, Object> map) {
    return groupMapper.getGroupInfo(map);
  }

  public int getTrackerGroupModelListCnt(Map<String, Object> map) {
    return groupMapper.getTrackerGroupModelListCnt(map);
  }

  public List<Map<String, Object>> getTrackerGroupModelList(Map<String, Object> map) {
    return groupMapper.getTrackerGroupModelList(map);
  }

  public List<Map<String, Object>> getTrackerRearrangeList(Map<String, Object> map) {
    return groupMapper.getTrackerRearrangeList(map);
  }

  public int getTrackerGroupSizeX(Map<String, Object> map) {
    return groupMapper.getTrackerGroupSizeX(map);
  }

  public int getTrackerGroupSizeY(Map<String, Object> map) {
    return groupMapper.getTrackerGroupSizeY(map);
  }

  @Transactional(readOnly = true)
  public TrackerGroup findGroupById(String trackerGroupId) {
    return basicDao.findById(trackerGroupId, TrackerGroup.class);
  }

  @Transactional
  public void insertGroup(TrackerGroup trackerGroup) {
    basicDao.insert(trackerGroup);
  }

  @Transactional
  public void deleteGroup(TrackerGroup trackerGroup) {
    basicDao.delete(trackerGroup);
  }

  @Transactional
  public void updateGroup(TrackerGroup trackerGroup) {
    basicDao.update(trackerGroup);
  }

  /**
   * The file is named after fileId inside its own directory, and REPLACE_EXISTING overwrites a
   * previous image. A null upload does nothing. I/O failures are rethrown unchecked, so a calling
   * transaction rolls back.
   */
  public void makeFile(MultipartFile multipartFile, String fileId) {
    if (multipartFile != null) {
      String fileFullPath = groupImagePath(fileId);
      File dir = new File(fileFullPath);
      if (!dir.isDirectory()) {
        dir.mkdirs();
      }
      try {
        // Copied rather than transferTo: on Jetty the part moved there is deleted by the resolver's cleanup
        Files.copy(multipartFile.getInputStream(), new File(fileFullPath + File.separator + fileId).toPath(),
            StandardCopyOption.REPLACE_EXISTING);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Deletes depth first: files are removed, subdirectories are emptied recursively and then
   * removed, and the directory itself goes last, since File.delete cannot remove a directory that
   * still has entries.
   */
  public void removeFile(String path) {
    File dir = new File(path);
    File[] tempFile = dir.listFiles();

    if (tempFile.length > 0) {
      for (int i = 0; i < tempFile.length; i++) {
        if (tempFile[i].isFile()) {
          tempFile[i].delete();
        } else {
          removeFile(tempFile[i].getPath());
        }
        tempFile[i].delete();
      }
    }
    dir.delete();
  }

  /**
   * Both paths are made canonical, and the group directory's parent must be exactly the base
   * folder. Ids such as "../x" or "a/b" resolve elsewhere and are rejected with
   * IllegalArgumentException.
   */
  private String groupImagePath(String trackerGroupId) {
    String path = config.getProperty("solarm.img.path", "").trim();
    String basePath = path + File.separator + "trackerGroup";
    String fileFullPath = basePath + File.separator + trackerGroupId;
    try {
      File base = new File(basePath).getCanonicalFile();
      File dir = new File(fileFullPath).getCanonicalFile();
      if (!base.equals(dir.getParentFile())) {
        throw new IllegalArgumentException("Invalid tracker group id: " + trackerGroupId);
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return fileFullPath;
  }
}
