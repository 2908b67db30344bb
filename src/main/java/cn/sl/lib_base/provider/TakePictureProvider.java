/*
 * Empty FileProvider subclass that inherits all its file-sharing behavior unchanged.
 */
package cn.sl.lib_base.provider;

import android.support.v4.content.FileProvider;

public class TakePictureProvider extends FileProvider {
}
