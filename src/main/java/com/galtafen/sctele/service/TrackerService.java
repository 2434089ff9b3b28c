/*
 * Registers, deletes and modifies trackers, and keeps the related data collection rows,
 * tracker–inverter links and per-group counters in step with them. Each of the three write methods
 * is @Transactional and calls the single-entity helpers lower down, so those helpers run inside
 * the caller's transaction. The helpers delegate to BasicDao, TrackerDao or TrackerDataDao, while
 * bulk link deletion and group counter updates go through the specific DAOs. Between steps the
 * write methods call basicDao.flushAndClear. Read queries go through TrackerMapper and return rows
 * as maps.
 */
package com.galtafen.sctele.service;

import com.galtafen.sctele.dao.BasicDao;
import com.galtafen.sctele.dao.TrackerDao;
import com.galtafen.sctele.dao.TrackerGroupDao;
import com.galtafen.sctele.dao.TrackerInverterDao;
import com.galtafen.sctele.mapper.TrackerMapper;
import com.galtafen.sctele.model.Tracker;
import com.galtafen.sctele.model.TrackerBatch;
import com.galtafen.sctele.model.TrackerData;
import com.galtafen.sctele.model.TrackerInverter;
import com.galtafen.trackermodule.repository.TrackerDataDao;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TrackerService {

    /**
     * Serves the count, list and lookup queries that return raw maps.
     */
    @Inject
    private TrackerMapper trackerMapper;
    
    /**
     * Does the generic insert, update, delete and saveOrUpdate for every entity this class writes.
     */
    @Inject private BasicDao basicDao;
    
    @Inject private TrackerInverterDao trackerInverterDao;
    @Inject private TrackerGroupDao trackerGroupDao;
    
    @Inject private TrackerDao trackerDao;
    
    @Inject private TrackerDataDao trackerDataDao;
    
    /**
     * The order is: insert the tracker, make sure a data collection row exists, save each inverter
     * link, then raise the group's tracker count.
     */
    @Transactional
    public void trackerReg(Tracker tracker, String[] inverterIdArr) {
        // 트래커 정보 
        insertTracker(tracker);
        basicDao.flushAndClear();
        
        String trackerId = tracker.getTrackerId();
        String trackerGroupId = tracker.getTrackerGroupId();
        
        // 트래커 데이터 수집 정보가 없으면 생성
        TrackerData trackerData = selectTrackerDataCollect(trackerGroupId, trackerId);
        // A data collection row is inserted only when the lookup returns null, so an id pair that
        // already has one gets no second row.
        if(null == trackerData) {
            trackerData = new TrackerData();
            trackerData.setTrackerId(trackerId);
            trackerData.setTrackerGroupId(trackerGroupId);
            insertTrackerDataCollect(trackerData);
        }
        
        // 트래커 인버터 정보 
        if(inverterIdArr != null) {
            // A null array skips linking, and each id becomes one TrackerInverter keyed by group,
            // tracker and inverter.
            for (String inverterId : inverterIdArr) {
                TrackerInverter trackerInverter = new TrackerInverter();
    
                trackerInverter.setTrackerId(trackerId);
                trackerInverter.setInverterId(inverterId);
                trackerInverter.setTrackerGroupId(trackerGroupId);
    
                saveOrUpdateTrackerInverter(trackerInverter);
                basicDao.flushAndClear();
            }
        }
        
        basicDao.flushAndClear();

        // This runs once per registration, whatever the number of inverters.
        trackerGroupDao.updateTrackerGroupByTrackerCntUp(trackerGroupId);
    }

    @Transactional
    public void trackerDel(String[] trackerGroupIdArr, String[] trackerIdArr) {
        // The arrays are parallel: index i of each forms one key, and the loop runs over
        // trackerIdArr's length, so trackerGroupIdArr must be at least as long.
        for(int i = 0; i < trackerIdArr.length; i++) {
            String trackerId = trackerIdArr[i];
            String trackerGroupId =  trackerGroupIdArr[i];
            
            // 트래커 데이터 정보에서 삭제
            TrackerData trackerData = new TrackerData();
            trackerData.setTrackerId(trackerId);
            trackerData.setTrackerGroupId(trackerGroupId);
            deleteTrackerDataCollect(trackerData);
            
            // 트래커 정보 삭제
            Tracker tracker = new Tracker();
            tracker.setTrackerId(trackerId);
            tracker.setTrackerGroupId(trackerGroupId);
            deleteTracker(tracker);
            
            // 트래커 인버터 정보 삭제
            trackerInverterDao.deleteTrackerInverterByTrackerId(trackerGroupId, trackerId);
            
            basicDao.flushAndClear();
    
            // Runs once per deleted tracker, so deleting two trackers of one group lowers that
            // group's count twice.
            trackerGroupDao.updateTrackerGroupByTrackerCntDown(trackerGroupId);
        }
    }

    @Transactional
    public void trackerModify(Tracker tracker, String[] inverterIdArr) {
        String trackerId = tracker.getTrackerId();
        String trackerGroupId = tracker.getTrackerGroupId();
        

        // The tracker must already exist, because the result is dereferenced without a null check.
        Tracker trackerInfo = findTrackerById(trackerGroupId, trackerId);
        // 기존 등록일을 유지하도록 다시 셋팅해줌
        tracker.setRegDate(trackerInfo.getRegDate());
        basicDao.flushAndClear();
        // The whole incoming object is written, with regDate copied from the stored row.
        updateTracker(tracker);
        basicDao.flushAndClear();
        
        // All existing links are removed first, so the new array fully replaces them, and a null
        // or empty array leaves none.
        trackerInverterDao.deleteTrackerInverterByTrackerId(trackerGroupId, trackerId);
        
        if(inverterIdArr != null) {
            for (String inverterId : inverterIdArr) {
                TrackerInverter trackerInverter = new TrackerInverter();
                trackerInverter.setTrackerId(trackerId);
                trackerInverter.setInverterId(inverterId);
                trackerInverter.setTrackerGroupId(tracker.getTrackerGroupId());
                basicDao.flushAndClear();
                saveOrUpdateTrackerInverter(trackerInverter);
            }
        }
        
        // Unlike registration and deletion, this updates the group's capacity rather than its
        // tracker count.
        trackerGroupDao.updateTrackerGroupByTrackerCapacity(trackerGroupId);
    }
    
    /**
     * This and the following query methods hand the filter map to TrackerMapper and return its
     * result unchanged.
     */
    public int getTrackerListCnt(Map<String, Object> map) {
        return trackerMapper.getTrackerListCnt(map);
    }

    public List<Map<String, Object>> getTrackerList(Map<String, Object> map) {
        return trackerMapper.getTrackerList(map);
    }

    public List<Map<String, Object>> getInverterList(Map<String, Object> map) {
        return trackerMapper.getInverterList(map);
    }

    public Map<String, Object> getTrackerInfo(Map<String, Object> map) {
        return trackerMapper.getTrackerInfo(map);
    }

    public int trackerIdCheck(Map<String, Object> map) {
        return trackerMapper.trackerIdCheck(map);
    }

    public List<Map<String, Object>> getTrackerModelList(Map<String, Object> map) {
        return trackerMapper.getTrackerModelList(map);
    }

    public List<Map<String, Object>> getTrackerLoginUserInfo(Map<String, Object> map) {
        return trackerMapper.getTrackerLoginUserInfo(map);
    }
    
    /**
     * 트래커 조회
     * @param trackerGroupId
     * @param trackerId
     */
    @Transactional(readOnly = true)
    public Tracker findTrackerById(String trackerGroupId, String trackerId) {
        // The composite key is built as (group id, tracker id) in that order.
        return trackerDao.findById(new Tracker.ID(trackerGroupId, trackerId));
    }
    
    /**
     * 트래커 삽입
     * @param tracker {@link com.galtafen.sctele.model.Tracker}
     */
    @Transactional
    public void insertTracker(Tracker tracker) {
        basicDao.insert(tracker);
    }
    
    /**
     * 트래커 삭제
     * @param tracker {@link com.galtafen.sctele.model.Tracker}
     */
    @Transactional
    public void deleteTracker(Tracker tracker) {
        basicDao.delete(tracker);
    }
    
    /**
     * 트래커 수정
     * @param tracker {@link com.galtafen.sctele.model.Tracker}
     */
    @Transactional
    public void updateTracker(Tracker tracker) {
        basicDao.update(tracker);
    }
    
    /**
     * 트래커 인버터 삽입
     * @param trackerInverter {@link com.galtafen.sctele.model.TrackerInverter}
     */
    @Transactional
    public void saveOrUpdateTrackerInverter(TrackerInverter trackerInverter) {
        basicDao.saveOrUpdate(trackerInverter);
    }
    
    /**
     * 트래커 데이터 수집 정보 조회
     * @param trackerGroupId
     * @param trackerId
     */
    @Transactional
    public TrackerData selectTrackerDataCollect(String trackerGroupId, String trackerId) {
        // trackerReg treats a null result here as meaning no row exists yet.
        return trackerDataDao.findById(new TrackerData.ID(trackerGroupId, trackerId));
    }

    /**
     * 트래커 데이터 수집 트래커 삽입
     * @param trackerData {@link com.galtafen.sctele.model.TrackerData}
     */
    @Transactional
    public void insertTrackerDataCollect(TrackerData trackerData) {
        basicDao.insert(trackerData);
    }
    
    /**
     * 트래커 데이터 수집 정보 삭제
     * @param trackerData {@link com.galtafen.sctele.model.TrackerData}
     */
    @Transactional
    public void deleteTrackerDataCollect(TrackerData trackerData) {
        basicDao.delete(trackerData);
    }

    @Transactional
    public void updateBatchTracker(Map<String, Object> map) {
        TrackerBatch trackerBatch = new TrackerBatch();
            
        // Every key must be present, since toString on a missing value throws
        // NullPointerException; site_x and site_y must parse as int, e.g. "12" → 12.
        trackerBatch.setTrackerId(map.get("trackerId").toString());
        trackerBatch.setTrackerGroupId(map.get("trackerGroupId").toString());
        trackerBatch.setSiteX(Integer.parseInt(map.get("site_x").toString()));
        trackerBatch.setSiteY(Integer.parseInt(map.get("site_y").toString()));

        // Position is written through a separate TrackerBatch entity keyed by the same two ids.
        basicDao.saveOrUpdate(trackerBatch);
    }
}
