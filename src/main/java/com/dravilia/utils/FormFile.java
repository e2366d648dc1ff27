package com.dravilia.utils;

/**
 * 上传文件的表单项 (UploadXmlTask只声明了该类型的字段, 上传走UploadXmlParser)
 */
public class FormFile {
}
