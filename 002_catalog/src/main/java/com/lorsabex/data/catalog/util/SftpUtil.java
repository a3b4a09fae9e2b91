/*
 * Opens password-authenticated JSch sessions, and uploads a local file into a remote directory
 * over an SFTP channel the caller supplies.
 */
package com.lorsabex.data.catalog.util;

import java.io.File;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

/**
 * SFTP 上传工具
 */
public class SftpUtil {

    public static Session connect(String host, int port, String user, String password) throws JSchException {
        Session session = new JSch().getSession(user, host, port);
        session.setPassword(password);
        // With this setting the session connects without looking up the host key in a known-hosts
        // list.
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect();
        return session;
    }

    /**
     * 上传本地文件到远程目录，目录不存在时创建
     */
    public static void upload(String remoteDir, String localFile, ChannelSftp sftp) throws SftpException {
        try {
            // Any cd failure is treated as a missing directory. mkdir creates only the last level,
            // so a missing parent makes it throw out of the method.
            sftp.cd(remoteDir);
        } catch (SftpException e) {
            sftp.mkdir(remoteDir);
            sftp.cd(remoteDir);
        }
        // The file is stored under its local base name inside remoteDir. JSch's default put mode
        // overwrites an existing file of that name.
        sftp.put(localFile, new File(localFile).getName());
    }
}
