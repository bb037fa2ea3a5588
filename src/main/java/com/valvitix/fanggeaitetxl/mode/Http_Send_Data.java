/*
 * Sends one HTTP request per call on a new background thread and reports the outcome through three
 * abstract callbacks. sendData returns at once. The thread sets the method from mode, attaches the
 * stored cookie and writes data as the body only for POST. On status 200 it reads the whole
 * response, saves the first part of any Set-Cookie header into a static session shared by every
 * instance, then calls success. A non-200 status calls error and any IOException calls noNet, all
 * on the worker thread, so a subclass that updates views must pass the work back to the main
 * thread itself.
 */
package com.valvitix.fanggeaitetxl.mode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class Http_Send_Data {
    /**
     * Static, so one cookie value is shared by every subclass and request; it is sent as-is until
     * a response sets a new one.
     */
    private static String session = "0";//用于保存会话钥匙

    //POST/GET方式请求
    public static final int POST = 1;
    /**
     * Any other mode leaves the connection's default method in place and writes no body.
     */
    public static final int GET = 2;

    //发送请求文件，文件路径，请求方式
    public void sendData(String Url, String data, int mode) {
        send_Data_Run(Url, data, mode);
    }

    //发送请求文件
    private void send_Data_Run(final String Url, final String data, final int mode) {
        //开启子线程
        new Thread() {
            public void run() {
                try {
                    //请求的URL地址
                    URL url = new URL(Url);
                    //打开一个http连接
                    HttpURLConnection httpURLConnection = (HttpURLConnection)
                            url.openConnection();
                    //POST 方式要设置 Output 为true，GET 方式不能设置，否则会以 POST 发送
                    httpURLConnection.setDoOutput(mode == POST);
                    httpURLConnection.setDoInput(true);
                    //不使用缓存
                    httpURLConnection.setUseCaches(false);
                    //添加session
                    httpURLConnection.setRequestProperty("Cookie", session);
                    //设置请求方式
                    switch (mode) {
                        case POST:
                            httpURLConnection.setRequestMethod("POST");
                            break;
                        case GET:
                            httpURLConnection.setRequestMethod("GET");
                            break;
                        default:
                            break;
                    }
                    //设置连接网络超时,设为2秒
                    httpURLConnection.setConnectTimeout(2000);

                    // Encoded before the mode is checked, so data must be non-null even for GET,
                    // where it is otherwise unused.
                    byte[] post_data = data.getBytes("UTF-8");
                    //设置字符集
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");

                    //建立连接
                    httpURLConnection.connect();

                    // The body is written only after connect; a GET request must carry any
                    // parameters in Url itself.
                    switch (mode) {
                        case POST:

                            //得到httpURLConnection的输出流
                            OutputStream outputStream = httpURLConnection.getOutputStream();
                            outputStream.write(post_data);
                            outputStream.close();
                            break;
                        case GET:
                            //不需要写，GET方式设置请求地址后直接发送
                            break;
                        default:
                            break;
                    }

                    //得到结果码。200 表示正常
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        // Every line gets a trailing newline, so a body "ok" reaches success as
                        // "ok\n".
                        StringBuilder sb = new StringBuilder();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        //关闭读取流
                        bufferedReader.close();
                        //获取session
                        String cookie = httpURLConnection.getHeaderField("Set-Cookie");
                        if (cookie != null) {
                            // Keeps only the part before the first semicolon: "sid=abc; path=/"
                            // becomes "sid=abc".
                            session = cookie.split(";")[0];
                        }
                        // Runs after the session update, so a request started inside success
                        // already sends the new cookie.
                        success(sb.toString());
                    } else {
                        // The status code is not passed on; error always gets the same fixed text.
                        error("连接失败");
                    }
                    //断开连接
                    httpURLConnection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Connect timeouts (2 s), unreachable hosts and failed reads or writes all end
                    // here.
                    noNet();
                }
                super.run();
            }
        }.start();// 启动新开的线程

    }

    public abstract void success(String s);//success:请求成功,error:响应码不是200,noNet:连接不到服务器

    public abstract void error(String s);

    public abstract void noNet();
}
