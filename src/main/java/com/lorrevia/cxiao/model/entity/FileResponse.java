/*
 * Wraps a single FileInfo as a response body.
 */
package com.lorrevia.cxiao.model.entity;

public class FileResponse {
    private FileInfo file;

    public FileInfo getFile() {
        return file;
    }
}
