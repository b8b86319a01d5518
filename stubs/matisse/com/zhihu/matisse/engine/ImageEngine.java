// Stand-in for the Matisse image picker (not served): the image loader the picker's own gallery
// would use; the system picker that stands in for it needs none.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
