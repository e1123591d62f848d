/*
 * Holds one downloads-table row as a value: every field is set once by the constructor and is only
 * read through getters.
 */
package com.ixvelor.downloader.app.model;

/**
 * One row of the downloads table. is_downloaded is 1 when the file is complete, 0 while it is
 * downloading; downloading_id is the download manager's id.
 */
public class Download {

    private int id;
    private String file_name;
    private String download_url;
    /**
     * A completion flag kept as an int rather than a boolean, so compare it with 1, not with true.
     */
    private int is_downloaded;
    private String mime_type;
    private int downloading_id;
    /**
     * Sizes and the file URI are kept as strings, so any arithmetic on them needs parsing first.
     */
    private String file_size;
    private String file_uri;
    private String downloaded_size;

    /**
     * Stores the arguments in the given order with no checks; null strings stay null.
     */
    public Download(int id, String file_name, String download_url, int is_downloaded, String mime_type,
                    int downloading_id, String file_size, String file_uri, String downloaded_size) {
        this.id = id;
        this.file_name = file_name;
        this.download_url = download_url;
        this.is_downloaded = is_downloaded;
        this.mime_type = mime_type;
        this.downloading_id = downloading_id;
        this.file_size = file_size;
        this.file_uri = file_uri;
        this.downloaded_size = downloaded_size;
    }

    public int getId() {
        return id;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getIs_downloaded() {
        return is_downloaded;
    }

    public int getDownloading_id() {
        return downloading_id;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_uri() {
        return file_uri;
    }

    public String getDownloaded_size() {
        return downloaded_size;
    }
}
