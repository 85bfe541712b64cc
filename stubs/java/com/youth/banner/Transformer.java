// Stand-in for the youth Banner library (not served by any registry): page animations.
package com.youth.banner;

public enum Transformer { Default }
