package net.sytavex.mine.bean;

//登出bean
public class LogoutBean {
}
