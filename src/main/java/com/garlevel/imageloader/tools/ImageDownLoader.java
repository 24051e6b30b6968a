package com.garlevel.imageloader.tools;

/**
 * 图片下载器，ItemPicFragment 只声明了它，未调用任何方法
 */
public class ImageDownLoader {
}
