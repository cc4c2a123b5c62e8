/*
 * Callback through which screenshot detection hands over each new file's path.
 */
package com.ixriza.sdk.component.toolkit.callback;

/**
 * 截屏监听：path 为新截图的文件路径
 */
public interface ScreenshotListener {
    void doScreenshot(String path);
}
