/*
 * Fills a NetworkImageView from an image URL built from a sender id and a timestamp.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.toolbox.NetworkImageView;
import com.welrovo.qfamily.Utils.HttpUtils;

public class LoadImageController extends BaseController {

    /**
     * The positional %1$s and %2$s take sendId and then createtime, and a null Long is formatted
     * as the text null.
     */
    private static final String LOAD_IMAGE="http://192.168.0.88:1235/httpService/getHead?sendId=%1$s&photoTime=%2$s";

    public void LoadImage(NetworkImageView photo, Long sendId, Long createtime){
        HttpUtils.loadImage(photo,String.format(LOAD_IMAGE,sendId,createtime),0,0);
    }
}
