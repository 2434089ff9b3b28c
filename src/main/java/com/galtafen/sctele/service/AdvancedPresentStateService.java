/*
 * Passes each parameter map unchanged to the AdvancedPresentStateMapper query of the same name and
 * returns that result. It covers energy lists and their count, energy, weather and illumination
 * graphs, a group's total energy, real-time energy and tracker info. No method adds a default, a
 * check or a conversion, so filtering and paging depend entirely on the map the caller builds.
 */
package com.galtafen.sctele.service;

import com.galtafen.sctele.mapper.AdvancedPresentStateMapper;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class AdvancedPresentStateService {

  @Inject
  private AdvancedPresentStateMapper advancedPresentStateMapper;

  public int getEnergyListCnt(Map<String, Object> map) {
    return advancedPresentStateMapper.getEnergyListCnt(map);
  }

  public List<Map<String, Object>> getEnergyList(Map<String, Object> map) {
    return advancedPresentStateMapper.getEnergyList(map);
  }

  public List<Map<String, Object>> getEnergyGraph(Map<String, Object> map) {
    return advancedPresentStateMapper.getEnergyGraph(map);
  }

  public List<Map<String, Object>> getWeatherGraph(Map<String, Object> map) {
    return advancedPresentStateMapper.getWeatherGraph(map);
  }

  public List<Map<String, Object>> getIlluminationGraph(Map<String, Object> map) {
    return advancedPresentStateMapper.getIlluminationGraph(map);
  }

  public int getGroupTotalEnergy(Map<String, Object> map) {
    return advancedPresentStateMapper.getGroupTotalEnergy(map);
  }

  /**
   * This method and getTrackerInfo take Map<String, String> rather than Map<String, Object>, so
   * callers must pass string values only.
   */
  public List<Map<String, Object>> getRealTimeEnergyGraph(Map<String, String> map) {
    return advancedPresentStateMapper.getRealTimeEnergyGraph(map);
  }

  public List<Map<String, Object>> getTrackerInfo(Map<String, String> map) {
    return advancedPresentStateMapper.getTrackerInfo(map);
  }

}
