/*
 * Empty type with no fields or methods, so it carries no data.
 */
package cn.sl.lib_component;

public class UserCourseOrderDetailBean {
}
