/*
 * Marker interface with no methods; it only groups uploaded-file types.
 */
package com.luojilab.component.basiclib.network.upload.bean;

public interface IUploadedFile {

}
