package com.lorranor.luan2;

/**
 * An empty subclass: all of its behaviour comes from QihooSdk.
 */
final class LuanQihooSdk extends QihooSdk {
}
