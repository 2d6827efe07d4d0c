package com.velnofen.xinmai.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述:字段注解
 * 数据库的列
 * @see Target 注解使用范围  方法 和 字段
 * 
 * @see Retention  注解的类型
 * @see 3: RetentionPolicy.RUNTIME 注解程序运行期间也保留该Annotation
 */
//注解可放置在方法和字段上
@Target(value = {ElementType.METHOD, ElementType.FIELD})
//注解在程序运行期间也是保留的
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    //字符串的注解的方式存储字符串的值
    String value() default "";

    boolean isId() default false;

    boolean isIdAuto() default true;

}
