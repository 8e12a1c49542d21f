/*
 * Upload settings: a list of local file paths on top of the common fields. The set methods replace
 * the list and the add methods append to it. UploadRequest sends nothing while the list is empty.
 */
package com.mivaza.qmyw.helper.http.property;

import com.mivaza.qmyw.helper.http.UploadRequest;
import com.mivaza.qmyw.helper.http.config.UploadConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadProperty extends RequestProperty<UploadRequest, UploadConfig, UploadProperty> {

    private List<String> filePaths = new ArrayList<>();

    /**
     * The file list is copied. Returns null if cloning fails.
     */
    @Override
    public UploadProperty clone() {
        UploadProperty property = null;
        try {
            property = (UploadProperty) super.clone();
            property.filePaths = new ArrayList<>(filePaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return property;
    }

    /**
     * Replaces the list with a single path.
     */
    public UploadProperty setFilePath(String filePath) {
        filePaths.clear();
        filePaths.add(filePath);
        return this;
    }

    public UploadProperty setFilePaths(List<String> filePaths) {
        this.filePaths.clear();
        this.filePaths.addAll(filePaths);
        return this;
    }
    /**
     * With no arguments this leaves the list empty.
     */
    public UploadProperty setFilePaths(String... filePaths) {
        this.filePaths.clear();
        this.filePaths.addAll(Arrays.asList(filePaths));
        return this;
    }
    public UploadProperty addFilePath(String filePath) {
        this.filePaths.add(filePath);
        return this;
    }
    public UploadProperty addFilePaths(List<String> filePaths) {
        this.filePaths.addAll(filePaths);
        return this;
    }
    public UploadProperty addFilePaths(String... filePaths) {
        this.filePaths.addAll(Arrays.asList(filePaths));
        return this;
    }

    /**
     * Returns the live list. UploadRequest checks it for emptiness and passes it to HttpRequest.
     */
    public List<String>getFilePaths() {
        return filePaths;
    }

}
