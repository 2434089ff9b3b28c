/*
 * Maps /popup/juso, for both GET and POST, to the address search popup view, with no model data.
 */
package com.galtafen.sctele.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/** 
 * 팝업
 *
 */
@Controller
@RequestMapping("/popup")
public class PopupController extends BaseController {
	
	/**
	 * 주소검색 팝업
	 * @return
	 */
	@RequestMapping(value = "/juso", method = {RequestMethod.GET, RequestMethod.POST})
	public String jusoPopup() {
		return "popup/jusoPopup";
	}

}
