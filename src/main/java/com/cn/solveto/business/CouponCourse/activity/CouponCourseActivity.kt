/*
 * Declares CouponCourseActivity as a plain class with no supertype and no members.
 */
package com.cn.solveto.business.CouponCourse.activity

class CouponCourseActivity
