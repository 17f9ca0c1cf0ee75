package com.nostra13.universalimageloader.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Stand-in facade (not the library's code): the app's outside code names the Universal Image
 * Loader's Md5FileNameGenerator "c"; it is that generator.
 */
public class c extends Md5FileNameGenerator {
}
