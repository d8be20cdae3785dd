// Stand-in for com.github.kayvannj.permission_utils, which no registry serves: the action run when
// a permission request ends.
package com.github.kayvannj.permission_utils;

public abstract class Func {

    protected abstract void call();
}
