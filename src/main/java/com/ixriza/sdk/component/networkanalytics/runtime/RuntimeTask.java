/*
 * Runs one external command through the process API and returns its standard output as UTF-8 text.
 * Standard output is read on the calling thread while standard error is read on a second thread.
 * The error text is then handed to the subclass's parseErrorInfo. Subclasses supply the parsing
 * and stop logic and may override createProcess; getResultData returns whatever typed result a
 * subclass stored in resultData.
 */
package com.ixriza.sdk.component.networkanalytics.runtime;

import com.ixriza.sdk.component.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class RuntimeTask<T> {
  protected final String TAG = getClass().getSimpleName();
  protected String command;
  protected Process process;

  protected boolean isRunning = false;

  protected InputStream dataInputStream = null;
  protected InputStream errorInputStream = null;
  protected OutputStream outputStream = null;

  protected CommandOutput originalResult;
  /**
   * Nothing in this class assigns it, so getResultData returns null until a subclass stores a
   * value.
   */
  protected T resultData;

  /**
   * Returns the command's standard output. The result is "" when reading fails with an IOException
   * or ExecutionException, and null when the process wrote nothing to standard output, because
   * readData returns null then. On every path the streams are closed, the process is destroyed and
   * parseErrorInfo runs, possibly with null.
   */
  protected String execCommand(String command) throws Exception {
    LogUtil.d(TAG, "[command]:" + command);
    // Kept in a field rather than a local so the running process stays reachable from outside this
    // method.
    process = createProcess(command);
    dataInputStream = process.getInputStream();
    errorInputStream = process.getErrorStream();
    BufferedInputStream dataBufferedInputStream = new BufferedInputStream(dataInputStream);
    final BufferedInputStream errorBufferedInputStream = new BufferedInputStream(errorInputStream);
    String output = "";
    String errorOutput = "";
    try {
      // Both streams are drained while the process runs, the error output on its own thread, so a
      // process writing more than a pipe buffer to either one never blocks; the exit status is
      // only logged.
      FutureTask<String> errorReader = new FutureTask<>(new Callable<String>() {
        @Override
        public String call() throws IOException {
          return readData(errorBufferedInputStream);
        }
      });
      new Thread(errorReader).start();
      output = readData(dataBufferedInputStream);
      // Blocks until the error thread has drained standard error; an IOException thrown there
      // arrives wrapped in ExecutionException.
      errorOutput = errorReader.get();
      int status = process.waitFor();
      LogUtil.d(TAG, "[status]: " + status);
    } catch (IOException | ExecutionException e) {
      e.printStackTrace();
    } finally {
      // Streams are closed before destroy so the pipes are released even if the process has not
      // exited.
      closeAllCloseable(dataBufferedInputStream, dataInputStream, errorBufferedInputStream, errorInputStream);
      process.destroy();
      // stays "" unless both streams were read successfully
      parseErrorInfo(errorOutput);
    }
    return output;
  }

  /**
   * Overridable hook; Runtime.exec splits the string on whitespace and does not apply shell
   * quoting.
   */
  protected Process createProcess(String command) throws Exception {
    return Runtime.getRuntime().exec(command);
  }

  protected abstract void parseInputInfo(String input);

  protected abstract void parseErrorInfo(String error);

  /**
   * Appends each chunk to a growing array, so 1500 bytes arrive as 1024 then 476 and end as one
   * 1500-byte array. Decoding happens only after all bytes are collected, so a UTF-8 character
   * split across two chunks still decodes correctly. Returns null, not "", for a null stream or
   * empty input.
   */
  protected String readData(InputStream bufferedInputStream) throws IOException {
    if (bufferedInputStream == null) {
      return null;
    }
    byte[] bytes = null;
    byte[] buff = new byte[1024];
    int len = 0;

    while ((len = bufferedInputStream.read(buff)) > 0) {
      byte[] temp;
      if (bytes == null) {
        bytes = Arrays.copyOf(buff, len);
      } else {
        temp = new byte[bytes.length + len];
        System.arraycopy(bytes, 0, temp, 0, bytes.length);
        System.arraycopy(buff, 0, temp, bytes.length, len);
        bytes = temp;
      }
    }
    return bytes == null ? null : new String(bytes, Charset.forName("UTF-8"));
  }

  protected abstract void stop();

  /**
   * Null entries are skipped, and a failure closing one stream does not stop the rest from being
   * closed.
   */
  private void closeAllCloseable(Closeable... close) {
    if (close == null || close.length <= 0) {
      return;
    }
    for (Closeable closeable : close) {
      if (closeable == null) {
        continue;
      }
      try {
        closeable.close();
      } catch (Exception e) {
        // ignored, closing is best effort
      }
    }
  }

  public T getResultData() {
    return resultData;
  }

  /**
   * The setters return this so output and error text can be set in one chained expression.
   */
  static protected class CommandOutput {
    protected String output;
    protected String errorOutput;

    protected String getOutput() {
      return output;
    }

    protected CommandOutput setOutput(String output) {
      this.output = output;
      return this;
    }

    protected String getErrorOutput() {
      return errorOutput;
    }

    protected CommandOutput setErrorOutput(String errorOutput) {
      this.errorOutput = errorOutput;
      return this;
    }
  }
}
