/*
 * Refreshes stored weather for every tracker group returned by
 * schedulerService.getTrackerGroupList, using two Spring-scheduled jobs. weatherSchedulerCall runs
 * on a fixed delay taken from a property. It fetches current and global weather through
 * WeatherService, saves both, and copies sky code and snowfall into the group attribute held by
 * ChannelService. kmaWeatherScheduler runs on an hourly cron and saves KMA weather. Both jobs tag
 * each record with the row's tracker_group_id.
 */
package com.galtafen.sctele.scheduler;

import com.galtafen.sctele.model.GlobalWeather;
import com.galtafen.sctele.model.KmaWeather;
import com.galtafen.sctele.model.Weather;
import com.galtafen.sctele.service.KmaWeatherService;
import com.galtafen.sctele.service.SchedulerService;
import com.galtafen.sctele.service.WeatherService;
import com.galtafen.trackermodule.model.TrackerChannelGroupAttribute;
import com.galtafen.trackermodule.service.ChannelService;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class Scheduler {

  private static final Logger log = LoggerFactory.getLogger(Scheduler.class);

  @Inject
  private SchedulerService schedulerService;
  @Inject
  private WeatherService weatherService;
  @Inject
  private ChannelService channelService;
  @Autowired
  private KmaWeatherService kmaWeatherService;

  /**
   * With fixedDelayString the next run starts only after the previous one has finished, waiting
   * the number of milliseconds set in scheduler.fixeddelay.weather.
   */
  @Scheduled(fixedDelayString = "${scheduler.fixeddelay.weather}")
  public void weatherSchedulerCall() throws Exception {
    // Same group list, coordinate rule and error handling as kmaWeatherScheduler; a null (error)
    // result is skipped.
    for(Map<String, Object> trackerGroupMap : schedulerService.getTrackerGroupList()) {
      try {
        double locLat = Double.valueOf(trackerGroupMap.get("loc_lat").toString());
        double locLng = Double.valueOf(trackerGroupMap.get("loc_lng").toString());
        // Both coordinates must be strictly positive. A group at latitude 37.5 and longitude
        // -122.0 is skipped, and so is one stored as 0,0.
        if(locLat > 0.0 && locLng > 0.0) {
          String trackerGroupId = trackerGroupMap.get("tracker_group_id").toString();
          Weather weather = weatherService.getCurrentWeather(locLat, locLng);
          if(weather != null) {
            weather.setTrackerGroupId(trackerGroupId);
            weatherService.saveOrUpdateWeather(weather);
            // The AVA and snow control modes read sky code and snowfall from the cached attribute.
            TrackerChannelGroupAttribute groupAttr = channelService.getGroupAttrMap(trackerGroupId);
            // A group with no attribute entry still has its weather saved; only the attribute
            // update is skipped.
            if(groupAttr != null) {
              groupAttr.setSkyCode(weather.getSkyCode());
              groupAttr.setSnowFall(weather.getSnowFall());
            }
          }
          // Global weather is fetched even when the current-weather call returned null.
          GlobalWeather globalWeather = weatherService.getGlobalWeather(locLat, locLng);
          if(globalWeather != null) {
            globalWeather.setTrackerGroupId(trackerGroupId);
            weatherService.saveOrUpdateGlobalWeather(globalWeather);
          }
        }
      } catch(Exception e) {
        // SLF4J treats the trailing exception as the throwable, so the stack trace is logged and
        // the group map fills the placeholder.
        log.error("weatherSchedulerCall error trackerGroup[{}]", trackerGroupMap, e);
      }
    }
  }

  @Scheduled(cron = "0 53 * * * ?") // 매시 53분에 실행
  public void kmaWeatherScheduler() throws Exception {
    List<Map<String, Object>> trackerGroupListMap = schedulerService.getTrackerGroupList();
    for(int i = 0; i < trackerGroupListMap.size(); i++) {
      Map<String, Object> trackerGroupMap = trackerGroupListMap.get(i);
      // A null or non-numeric coordinate or a failed fetch is logged and skips only this group.
      try {
        double locLat = Double.valueOf(trackerGroupMap.get("loc_lat").toString());
        double locLng = Double.valueOf(trackerGroupMap.get("loc_lng").toString());
        if(locLat > 0.0 && locLng > 0.0) {
          // Unlike weatherSchedulerCall, this result is not null-checked. A null here throws on
          // the setter, and the catch below logs it.
          KmaWeather kmaWeather = kmaWeatherService.getWeather(locLat, locLng);
          kmaWeather.setTrackerGroupId(trackerGroupMap.get("tracker_group_id").toString());
          weatherService.saveOrUpdateKmaWeather(kmaWeather);
        }
      } catch(Exception e) {
        log.error("kmaWeatherScheduler error trackerGroup[{}]", trackerGroupMap, e);
      }
    }
  }

}
