// Stand-in for the outside patch loader's marker class, which is not served: the SDK only references it.
package com.ylwl.fixpatch;

public class AntilazyLoad {
}
