/*
 * Describes a source of release entries, each with a version name, download URL, checksum and file
 * name.
 */
package com.lorrevia.cxiao.screen.device

interface ReleaseSource {

    interface ReleaseInfo {

        val versionName: String?

        val downloadUrl: String?

        val checksum: String?

        val fileName: String?
    }


    val releases: List<ReleaseInfo>?
}
