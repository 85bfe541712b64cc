package com.hi.commonlib.entity

//书籍内容指引
data class BookCatalog(var total: Int,var first:HRCatalogModel?,var last:HRCatalogModel?,var data:List<HRCatalogModel>?)
