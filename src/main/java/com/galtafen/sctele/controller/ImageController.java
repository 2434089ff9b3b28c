/*
 * Streams a tracker group's stored image file to the HTTP response. It builds the path from the
 * solarm.img.path setting and the group id, rejecting ids that could step out of that directory.
 * It copies the file in 1 KB chunks and closes both streams. A missing file writes nothing.
 */
package com.galtafen.sctele.controller;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/image")
public class ImageController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(ImageController.class);

    @Inject
    private Properties config;

    @RequestMapping(value = "/read", method = RequestMethod.GET)
    public void imageRead(HttpServletResponse response, @RequestParam(required = false) String trackerGroupId) {

        // 이미지 디렉터리 밖의 경로를 가리키는 값은 무시
        if (trackerGroupId != null && (trackerGroupId.contains("..") || trackerGroupId.contains("/") || trackerGroupId.contains("\\"))) {
            return;
        }

        // An absent property gives an empty base, so the path then starts with the separator.
        String path = config.getProperty("solarm.img.path", "").trim();

        String fileFullPath = path + File.separator + "trackerGroup" + File.separator + trackerGroupId;
        // The file is named after the group inside a folder of the same name: base /img and id g1
        // give /img/trackerGroup/g1/g1.
        String fileDir = fileFullPath + File.separator + trackerGroupId;

        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            File file = new File(fileDir);

            byte[] imgByte = new byte[1024];

            // When no file exists nothing is written and no error is raised.
            if (file.exists()) {

                // The content type is always image/jpeg, whatever the stored bytes are.
                response.setContentType("image/jpeg");
                response.setHeader("Content-Disposition", "inline;filename=" + trackerGroupId);
                bufferedInputStream = new BufferedInputStream(new FileInputStream(file));

                bufferedOutputStream = new BufferedOutputStream(response.getOutputStream());

                int len = 0;

                while ((len = bufferedInputStream.read(imgByte)) != -1) {
                    bufferedOutputStream.write(imgByte, 0, len);

                }
            }

        } catch (Exception e) {
            log.error("image read Error", e);

            // The failure is logged, then rethrown unchecked so Spring's error handling sees it.
            throw new RuntimeException(e);
        } finally {

            // Each close has its own try, so a failure closing the output stream does not stop the
            // input stream from closing; close errors are dropped.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {
                }
            }
        }

    }

}
