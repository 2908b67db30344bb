/*
 * Declares a class with no members, so nothing in it runs.
 */
package cn.sl.module_main_page.adapter.index.college;

public class CollegeColumnAdapter  {
}
