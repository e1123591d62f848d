// Replacement for the unserved download library, written from its callers: passed to onError when
// a download fails (connection, HTTP status or file error).
package com.downloader;

public class Error {
}
