// Stand-in for PRDownloader's error value, handed to OnDownloadListener.onError when a download
// fails (the cause is logged under the tag "PRDownloader").
package com.downloader;

/**
 * PRDownloader's Error can tell a server error from a connection error; this empty stub carries
 * neither.
 */
public class Error {
}
