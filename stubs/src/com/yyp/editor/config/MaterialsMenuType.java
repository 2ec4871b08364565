// Stand-in for the rich editor com.yyp.editor (no published library): the materials menu kinds
// and its item ids.
package com.yyp.editor.config;

public class MaterialsMenuType {
    public static final int TYPE_IMAGE = 1;
    public static final int MATERIALS_IMAGE = 11;
    public static final int MATERIALS_VIDEO = 12;
    public static final int MATERIALS_TXT = 13;
    public static final int LOCAL_IMAGE = 21;
    public static final int LOCAL_VIDEO = 22;
}
