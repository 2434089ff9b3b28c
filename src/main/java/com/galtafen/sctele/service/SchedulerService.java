/*
 * A Spring service that hands the tracker group list query straight to SchedulerMapper and returns
 * its rows as column maps.
 */
package com.galtafen.sctele.service;

import com.galtafen.sctele.mapper.SchedulerMapper;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class SchedulerService {
    
    @Inject
    private SchedulerMapper schedulerMapper;

    public List<Map<String, Object>> getTrackerGroupList() {
        return schedulerMapper.getTrackerGroupList();
    }

}
