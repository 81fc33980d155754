package image.cache

import android.content.Context

import java.io.Closeable

import okio.BufferedSource
import okio.FileSystem
import okio.Path

import util.safeCacheDir

/** Create a [Snapshot] backed by an open source. */
fun ofFile(source: BufferedSource, context: Context): Snapshot {
    // The cache directory is passed as a lambda, so it is not resolved here. No metadata is
    // attached.
    return FileSnapshot(source, fileProvider = { context.safeCacheDir }, null)
}

/** Create a [Snapshot] backed by an open source. */
fun ofFileWithMetadata(source: BufferedSource, context: Context, metadata: Snapshot.Metadata): Snapshot {
    return FileSnapshot(source, fileProvider = { context.safeCacheDir }, metadata)
}

/** Create a [Snapshot] backed by a file. */
fun ofSource(
    source: Path,
    fileSystem: FileSystem = FileSystem.SYSTEM,
    cacheFilePath: String? = null,
    closeable: Closeable? = null
): Snapshot {
    // Always passes null metadata.
    return SourceSnapshot(source, fileSystem, cacheFilePath, closeable, null)
}
