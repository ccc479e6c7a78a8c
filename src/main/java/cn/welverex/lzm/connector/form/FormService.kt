package cn.welverex.lzm.connector.form

/** The form templates' Retrofit service; the screens that load templates add their calls. */
interface FormService
