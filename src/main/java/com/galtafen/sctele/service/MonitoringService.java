/*
 * An empty Spring service bean with no fields or methods.
 */
package com.galtafen.sctele.service;

import org.springframework.stereotype.Service;

@Service
public class MonitoringService {

}
