/*
 * Both steps go through jxl and rewrite the whole file. writeObjListToExcel opens the file that
 * initExcel made and writes into its first sheet, so initExcel must run first.
 */
package com.base.library.utils

import android.content.Context
import com.base.library.bean.DemoBean
import jxl.Workbook
import jxl.write.Label
import java.io.File

/**
 * Writes rows to an .xls sheet: [initExcel] makes the file with a header row, then
 * [writeObjListToExcel] appends one row per object below it.
 */
object ExcelUtil {
    @JvmStatic
    fun initExcel(fileName: String, sheetName: String, colNames: Array<String>) {
        val workbook = Workbook.createWorkbook(File(fileName))
        val sheet = workbook.createSheet(sheetName, 0)
        // Header names go into row 0, one column per array position.
        colNames.forEachIndexed { col, name -> sheet.addCell(Label(col, 0, name)) }
        workbook.write()
        workbook.close()
    }

    @JvmStatic
    fun <T> writeObjListToExcel(objList: List<T>, fileName: String, context: Context) {
        val file = File(fileName)
        val read = Workbook.getWorkbook(file)
        // Makes a writable copy of the read workbook over the same file; the read workbook stays
        // open until the copy is written.
        val workbook = Workbook.createWorkbook(file, read)
        val sheet = workbook.getSheet(0)
        // Object i goes into row i + 1, under the header, whatever rows the sheet already holds.
        objList.forEachIndexed { row, obj ->
            val cells = when (obj) {
                is DemoBean -> listOf(obj.name, obj.phone)
                is List<*> -> obj.map { it?.toString() ?: "" }
                else -> listOf(obj.toString())
            }
            // A DemoBean fills two columns (name, phone), a List fills one column per element with
            // "" for null, and anything else fills one toString column.
            cells.forEachIndexed { col, text -> sheet.addCell(Label(col, row + 1, text)) }
        }
        workbook.write()
        workbook.close()
        read.close()
    }
}
