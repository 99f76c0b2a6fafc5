/*
 * Gson-filled result of an upload, counting failures and listing the stored addresses.
 */
package com.obdelio.portrait.bean;

import java.util.List;

/**
 * @desc: 图片上传结果，errorNum 为失败张数，success 为上传成功的图片地址
 */
public class UploadImg {
    private int errorNum;
    private List<String> success;

    public int getErrorNum() {
        return errorNum;
    }

    public List<String> getSuccess() {
        return success;
    }
}
