package com.lorranor.luan2;

/**
 * An empty subclass: all of its behaviour comes from PlatformInfo.
 */
final class LuanPlatformInfo extends PlatformInfo {
}
