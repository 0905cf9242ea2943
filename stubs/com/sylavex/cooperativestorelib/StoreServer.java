// Stand-in for the store's web server: the store page, the task page, news pages and files, served on loopback; its address is the fls.host setting.
package com.sylavex.cooperativestorelib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves fixed HTML pages and the files added with putFile over HTTP, on a free loopback port,
 * from one daemon thread that handles one connection at a time. Only the request line is read: the
 * query is cut from the path and the headers are skipped. The known paths get the store page, the
 * task page, a news page echoing the rest of the path, or a stored file; any other path gets a
 * 404, and every response closes the connection. main starts a server, adds sample.txt and prints
 * the fls.host line.
 */
public class StoreServer {
    static final String STORE_PAGE = "<html><head><meta charset='utf-8'><title>合作商城</title></head><body>"
            + "<p id='msg'></p>"
            + "<button onclick=\"flsBridge.clientCallPasteConChange(document.getElementById('msg').innerText)\">复制</button>"
            + "<button onclick='flsBridge.getClip()'>粘贴</button>"
            + "<button onclick=\"flsBridge.clientCallTaskStart(JSON.stringify({taskTitle:'浏览任务',topDes:'浏览10秒并点击2条资讯',"
            + "comStatus:0,timeMin:10,numNews:2,numAdvert:0}),'[]')\">做任务</button>"
            + "<button onclick=\"flsBridge.flsDownload(location.origin+'/files/sample.txt','sample')\">下载</button>"
            + "<button onclick=\"flsBridge.flsShowRewardAd('{}',JSON.stringify({pageTypeVideo:'video'}))\">看视频</button>"
            + "<button onclick=\"flsBridge.flsShowSignAd(JSON.stringify({backMsg:'签到成功'}),JSON.stringify({pageTypeFlow:'flow'}))\">签到</button>"
            + "<script>function show(t){document.getElementById('msg').innerText=t}"
            + "function clientCallCanClose(){flsBridge.flsClose()}function clientCallCanBack(){flsBridge.flsGoBackOrForward(-1)}"
            + "function flsClip(t){show(t)}function clientBackDataRewardEnter(j,r){show(r)}function clientBackDataInfoFlowEnter(j,r){show(r)}"
            + "function downloadFileReturn(c,m){show(m)}function clientCalldownloadFileProgress(t,d,p){show(d+'/'+t)}"
            + "function clientCallDownloadFileReturn(c,m,p){show(m)}function clientCallWebviewBackClose(c){show(c)}"
            + "show(location.search)</script></body></html>";
    static final String TASK_PAGE = "<html><head><meta charset='utf-8'></head><body><script>var page=0;"
            + "function clientBackTaskConMore(config){page++;var list=[];if(page<3){for(var i=0;i<5;i++){"
            + "list.push({type:i==2?'advert':'news',title:(i==2?'广告 ':'资讯 ')+page+'-'+i,url:location.origin+'/news/'+page+'-'+i,"
            + "pageTypeFlow:'flow'})}}"
            + "flsBridge.clientCallTaskStart(config,JSON.stringify(list))}"
            + "function clientBackTaskComplete(json){document.body.innerText='done'}</script></body></html>";

    private final ServerSocket mSocket;
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<String, byte[]>();

    public StoreServer() throws IOException {
        mSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mSocket.isClosed()) {
                    try {
                        Socket socket = mSocket.accept();
                        try {
                            handle(socket);
                        } finally {
                            socket.close();
                        }
                    } catch (IOException e) {
                        // closed, or a client went away
                    }
                }
            }
        }, "StoreServer");
        thread.setDaemon(true);
        thread.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mSocket.getLocalPort();
    }

    public void putFile(String name, byte[] content) {
        mFiles.put(name, content);
    }

    public void close() throws IOException {
        mSocket.close();
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String line = reader.readLine();
        if (line == null) {
            return;
        }
        String header;
        while ((header = reader.readLine()) != null && !header.isEmpty()) {
            // headers are not needed
        }
        String path = line.split(" ")[1];
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        if (path.equals("/transfer/sdk/into")) {
            send(socket, 200, "text/html; charset=utf-8", STORE_PAGE.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/advert/task/con/transition")) {
            send(socket, 200, "text/html; charset=utf-8", TASK_PAGE.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/news/")) {
            String page = "<html><body>" + path.substring(6) + "</body></html>";
            send(socket, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") && mFiles.containsKey(path.substring(7))) {
            send(socket, 200, "application/octet-stream", mFiles.get(path.substring(7)));
        } else {
            send(socket, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(Socket socket, int status, String type, byte[] body) throws IOException {
        OutputStream out = socket.getOutputStream();
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        StoreServer server = new StoreServer();
        server.putFile("sample.txt", "sample file".getBytes(StandardCharsets.UTF_8));
        System.out.println("fls.host=" + server.getUrl());
        Thread.sleep(Long.MAX_VALUE);
    }
}
