/*
 * Ties the tracker server's lifetime to the Spring container: it starts the server once the
 * injected TrackerServer is available and stops it when the container shuts down.
 */
package com.galtafen.trackermodule;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class TrackerServerBuild {

    @Inject
    private TrackerServer trackerServer;
    
    @PostConstruct
    private void init() {
        trackerServer.run();
    }
    
    @PreDestroy
    private void destroy() {
        trackerServer.stop();
    }
}
