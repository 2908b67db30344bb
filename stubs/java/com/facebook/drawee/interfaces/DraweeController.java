// Stand-in for Fresco's controller type (Fresco's native pipeline cannot load on a JVM): what a SimpleDraweeView is given to load.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
