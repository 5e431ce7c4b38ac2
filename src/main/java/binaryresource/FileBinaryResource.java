package binaryresource;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.common.internal.Files;
import com.facebook.common.internal.Preconditions;
import com.facebook.infer.annotation.Nullsafe;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

/**
 * BinaryResource implementation wrapping a File.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class FileBinaryResource implements BinaryResource {

  /** Reference to file to read */
  private final File file;

  /**
   * The wrapped file must not be null.
   */
  private FileBinaryResource(File file) {
    this.file = Preconditions.checkNotNull(file);
  }

  /**
   * equals and hashCode both delegate to the File, so they stay consistent. File compares abstract
   * pathnames, so one file reached by different paths is not equal.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == null || !(o instanceof FileBinaryResource)) {
      return false;
    }
    FileBinaryResource other = (FileBinaryResource) o;
    return this.file.equals(other.file);
  }

  /**
   * Convenience method that should be used when caller needs an {@link BinaryResource} to some
   * file.
   */
  public static FileBinaryResource create(File file) {
    return new FileBinaryResource(file);
  }

  /**
   * Similar to create, but allows null pointer and if so, returns null pointer
   */
  @Nullable
  public static FileBinaryResource createOrNull(File file) {
    // Passes null through, whereas create rejects null through the constructor's checkNotNull.
    return (file != null) ? new FileBinaryResource(file) : null;
  }

  public File getFile() {
    return this.file;
  }

  @Override
  public int hashCode() {
    return this.file.hashCode();
  }

  /** @see BinaryResource#openStream() */
  @Override
  public InputStream openStream() throws IOException {
    // Each call opens a new stream that the caller owns and must close.
    return new FileInputStream(file);
  }

  /** @see BinaryResource#read() */
  @Override
  public byte[] read() throws IOException {
    // Reads the whole file into memory at once.
    return Files.toByteArray(this.file);
  }

  /**
   * @see BinaryResource#size()
   */
  @Override
  public long size() {
    // File.length returns 0 for a missing file, so a size of 0 does not tell an empty file from an
    // absent one.
    return this.file.length();
  }
}
