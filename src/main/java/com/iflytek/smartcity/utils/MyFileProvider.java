package com.iflytek.smartcity.utils;

import androidx.core.content.FileProvider;

/**
 * 描述：基于androidx自定义的FileProvider
 */
public class MyFileProvider extends FileProvider {
}
