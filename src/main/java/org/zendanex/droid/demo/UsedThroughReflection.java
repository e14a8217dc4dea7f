package org.zendanex.droid.demo;

/**
 * 标注通过反射使用的代码，表示代码在删除或重命名时需要注意。
 */
public @interface UsedThroughReflection {}
