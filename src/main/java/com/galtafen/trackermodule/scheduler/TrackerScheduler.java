/*
 * Drives periodic polling by asking the API service for group-wide status and generation quantity
 * on two independent Spring schedules whose delays come from configuration.
 */
package com.galtafen.trackermodule.scheduler;

import com.galtafen.trackermodule.service.TrackerApiService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class TrackerScheduler {

	@Autowired
	TrackerApiService trackerApiService;
	
	/**
	 * A fixed delay counts from the end of the previous run, so a slow run never overlaps the next
	 * one of the same method.
	 */
	@Scheduled(fixedDelayString = "${netty.schedular.statusTime}")
	public void statusScheduler() {	
		trackerApiService.requestTrackerStatusGlobal();
	}

	
	@Scheduled(fixedDelayString = "${netty.schedular.generationTime}")
	public void generationQuantityScheduler() {
		trackerApiService.requestTrackerGenerationQuantityGlobal();
    }
}
