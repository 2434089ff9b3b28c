/*
 * Manages inverters, each keyed by tracker group id and inverter id. Registering, deleting and
 * modifying go through BasicDao and the DAOs, and the same transaction adjusts the owning group's
 * inverter count. Lists, counts and energy figures pass through to InverterMapper.
 * getInverterAccuEnergy merges an inverter energy row with a tracker capacity row into one result
 * map.
 */
package com.galtafen.sctele.service;

import com.galtafen.sctele.dao.BasicDao;
import com.galtafen.sctele.dao.InverterDao;
import com.galtafen.sctele.dao.TrackerGroupDao;
import com.galtafen.sctele.dao.TrackerInverterDao;
import com.galtafen.sctele.mapper.InverterMapper;
import com.galtafen.sctele.mapper.TrackerMapper;
import com.galtafen.sctele.model.Inverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InverterService {

  @Inject
  private Properties config;
  @Inject
  private InverterMapper inverterMapper;
  @Inject
  private BasicDao basicDao;
  @Inject
  private TrackerGroupDao trackerGroupDao;
  @Inject
  private TrackerInverterDao trackerInverterDao;
  @Inject
  private InverterDao inverterDao;
  @Inject
  private TrackerMapper trackerMapper;

  /**
   * Insert and count increment share one transaction, so a failure in either rolls back both.
   */
  @Transactional
  public void inverterReg(Inverter inverter) {
    // inverter DB insert
    insertInverter(inverter);

    // trackerGroup inverterCnt update UP
    trackerGroupDao.updateTrackerGroupByInverterCntUp(inverter.getTrackerGroupId());
  }

  /**
   * The arrays are parallel, pairing trackerGroupIdArr[i] with inverterIdArr[i], and the loop
   * length comes from inverterIdArr. Groups ["G1","G1"] with inverters ["I1","I2"] delete G1/I1
   * and G1/I2 and lower G1's count by two.
   */
  @Transactional
  public void inverterDel(String[] trackerGroupIdArr, String[] inverterIdArr) {
    for (int i = 0; i < inverterIdArr.length; i++) {
      String inverterId = inverterIdArr[i];
      String trackerGroupId = trackerGroupIdArr[i];

      // trackerGroup inverterCnt update DOWN
      Inverter inverterInfo = findInverterById(trackerGroupId, inverterId);
      trackerGroupDao.updateTrackerGroupByInverterCntDown(inverterInfo.getTrackerGroupId());
      basicDao.flushAndClear();

      // inverter DB delete
      Inverter inverter = new Inverter();
      inverter.setInverterId(inverterId);
      inverter.setTrackerGroupId(trackerGroupId);
      deleteInverter(inverter);
      basicDao.flushAndClear();


      // trackerInverter DB delete
      trackerInverterDao.deleteTrackerInverterByInverterId(trackerGroupId, inverterId);
    }
  }

  @Transactional
  public void inverterModify(Inverter inverter) {
    String inverterId = inverter.getInverterId();
    String trackerGroupId = inverter.getTrackerGroupId();

    // inverter DB update
    Inverter inverterInfo = findInverterById(trackerGroupId, inverterId);
    inverter.setRegDate(inverterInfo.getRegDate());
    basicDao.flushAndClear();
    updateInverter(inverter);
  }

  public int getInverterListCnt(Map<String, Object> map) {
    return inverterMapper.getInverterListCnt(map);
  }

  public List<Map<String, Object>> getInverterList(Map<String, Object> map) {
    return inverterMapper.getInverterList(map);
  }

  public Map<String, Object> getInverterInfo(Map<String, Object> map) {
    return inverterMapper.getInverterInfo(map);
  }

  public int inverterIdCheck(Map<String, Object> map) {
    return inverterMapper.inverterIdCheck(map);
  }

  public List<Map<String, Object>> getInverterModelList(Map<String, Object> map) {
    return inverterMapper.getInverterModelList(map);
  }

  public Map<String, Object> getInverterEnergy(Map<String, Object> map) {
    return inverterMapper.getInverterEnergy(map);
  }

  /**
   * limitMinutes comes from monitoring.energy.limitMinutes (default 15, trimmed) and is added to
   * the caller's map as an Integer; a non-numeric value throws NumberFormatException. The result
   * holds exactly six keys: four from the energy row and two from the capacity row. A column
   * missing from a row is stored as null.
   */
  public Map<String, Object> getInverterAccuEnergy(Map<String, Object> map) {
    Integer limitMinutes = Integer.parseInt(config.getProperty("monitoring.energy.limitMinutes", "15").trim());
    map.put("limitMinutes", limitMinutes);
    Map<String, Object> inverterEnergyMap = inverterMapper.getInverterAccuEnergy(map);
    // The capacity query receives the same map, so it also sees limitMinutes.
    Map<String, Object> trackerCapacityMap = trackerMapper.getTrackerCapacity(map);
    Map<String, Object> inverterAccuEnergyMap = new HashMap<>();
    inverterAccuEnergyMap.put("TOTAL_INVERTER_ENERGY", inverterEnergyMap.get("TOTAL_INVERTER_ENERGY"));
    inverterAccuEnergyMap.put("TODAY_ENERGY", inverterEnergyMap.get("TODAY_ENERGY"));
    inverterAccuEnergyMap.put("YESTERDAY_ENERGY", inverterEnergyMap.get("YESTERDAY_ENERGY"));
    inverterAccuEnergyMap.put("CURRENT_ENERGY", inverterEnergyMap.get("CURRENT_ENERGY"));
    inverterAccuEnergyMap.put("TOTAL_CAPACITY", trackerCapacityMap.get("TOTAL_CAPACITY"));
    inverterAccuEnergyMap.put("TRACKER_CAPACITY", trackerCapacityMap.get("TRACKER_CAPACITY"));
    return inverterAccuEnergyMap;
  }

  @Transactional(readOnly = true)
  public Inverter findInverterById(String trackerGroupId, String inverterId) {
    // The lookup uses the composite Inverter.ID of group id and inverter id.
    return inverterDao.findById(new Inverter.ID(trackerGroupId, inverterId));
  }

  @Transactional
  public void insertInverter(Inverter inverter) {
    basicDao.insert(inverter);
  }

  @Transactional
  public void deleteInverter(Inverter inverter) {
    basicDao.delete(inverter);
  }

  @Transactional
  public void updateInverter(Inverter inverter) {
    basicDao.update(inverter);
  }

}
