/*
 * Runs shell commands over one JSch session, which the constructor opens with a password through
 * SftpUtil.connect. Each runShell call opens and closes its own exec channel on that session, and
 * close ends the session for good. Only standard output is collected.
 */
package com.lorsabex.data.catalog.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * SSH 远程执行命令
 */
public class SSHOperate {

    private Session session;

    public SSHOperate(String host, int port, String user, String password) throws JSchException {
        session = SftpUtil.connect(host, port, user, password);
    }

    /**
     * 执行命令，返回输出
     */
    public String runShell(String command, String charset) throws Exception {
        // A new channel for each command lets several commands run one after another on the same
        // session.
        ChannelExec channel = (ChannelExec) session.openChannel("exec");
        channel.setCommand(command);
        // The stream is obtained before connect so that it is attached when the command starts.
        InputStream in = channel.getInputStream();
        channel.connect();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reads until read returns -1 at end of stream; the exit status is not checked.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        channel.disconnect();
        // An unknown charset name throws UnsupportedEncodingException.
        return out.toString(charset);
    }

    public void close() {
        session.disconnect();
    }
}
