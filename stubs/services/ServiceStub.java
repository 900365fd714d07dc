package services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's own services (the hosts it names under .example), for running and testing
 * on this machine: the pairing relay (remote.example), the activation service (activation.example) and
 * the update service (updates.example). The app sends them here with -Dservices.url=http://127.0.0.1:PORT.
 * Pairing hands a device single-use codes valid for 600 s; POST /send-playlist is the website's side,
 * queueing a playlist source for the device that holds the code. Activation always refuses, like a
 * licence server that grants nothing, so the app keeps its own local trial. Updates describe the APK
 * given at start (its checksum taken then, as a publisher announces it) and serve that file as it is
 * when asked. Uses only the JDK:
 *   java stubs/services/ServiceStub.java PORT [APK VERSION_CODE]
 */
public final class ServiceStub implements HttpHandler {
    record Code(String identity, long expires) {}
    static final class Refused extends RuntimeException {
        final int status;
        Refused(int status, String message){super(message);this.status=status;}
    }

    public final int port;
    final HttpServer server;
    final ExecutorService threads=Executors.newCachedThreadPool();
    final SecureRandom random=new SecureRandom();
    final Map<String,Code> codes=new HashMap<>();
    final Map<String,String> proofs=new HashMap<>();
    /** Per device identity, the undelivered items in arrival order: id to the source's JSON text. */
    final Map<String,Map<String,String>> queues=new HashMap<>();
    final Path apk;
    final String apkName, update;

    /** Port 0 takes a free port (see port). apk may be null: there is then no update to offer. */
    public ServiceStub(int port, Path apk, int versionCode) throws IOException, NoSuchAlgorithmException {
        this.apk=apk;
        apkName=apk==null?null:apk.getFileName().toString();
        update=apk==null?null:"{\"versionCode\":"+versionCode+",\"url\":\"https://updates.example/downloads/"
                +URLEncoder.encode(apkName,StandardCharsets.UTF_8).replace("+","%20")+"\",\"sha256\":\""
                +HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(apk)))+"\"}";
        server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),port),0);
        server.createContext("/",this);
        server.setExecutor(threads);
        server.start();
        this.port=server.getAddress().getPort();
    }

    public void stop(){server.stop(0);threads.shutdownNow();}

    public static void main(String[] args) throws Exception {
        if(args.length!=1 && args.length!=3) throw new IllegalArgumentException("Usage: ServiceStub PORT [APK VERSION_CODE]");
        ServiceStub stub=new ServiceStub(Integer.parseInt(args[0]),args.length==3?Path.of(args[1]):null,args.length==3?Integer.parseInt(args[2]):0);
        System.out.println("Services at http://127.0.0.1:"+stub.port+" (start the app with -Dservices.url=http://127.0.0.1:"+stub.port+")");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] response;
        int status=200;
        String path=exchange.getRequestURI().getPath();
        try {
            response=answer(path,new String(exchange.getRequestBody().readAllBytes(),StandardCharsets.UTF_8));
        } catch(Refused e) {
            status=e.status;
            response=e.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch(RuntimeException e) {
            status=400;
            response=("Bad request: "+e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type",status!=200?"text/plain":path.equals("/downloads/"+apkName)?"application/vnd.android.package-archive":"application/json");
        exchange.sendResponseHeaders(status,response.length==0?-1:response.length);
        try(OutputStream out=exchange.getResponseBody()){out.write(response);}
    }

    synchronized byte[] answer(String path, String request) {
        long now=System.currentTimeMillis();
        codes.values().removeIf(code->code.expires<=now);
        if(path.equals("/downloads/android-latest.json")) {
            if(update==null) throw new Refused(404,"No update available");
            return update.getBytes(StandardCharsets.UTF_8);
        }
        if(apk!=null && path.equals("/downloads/"+apkName)) {
            try {return Files.readAllBytes(apk);} catch(IOException e) {throw new Refused(500,"Cannot read "+apkName);}
        }
        if(path.equals("/api/device/register")) throw new Refused(403,"Activation refused: this service grants no licence");
        Map<String,String> body;
        if(path.equals("/send-playlist")) {
            body=members(request);
            String source=body.get("source"), type=text(members(source).get("type"));
            if(!type.equals("m3u") && !type.equals("xtream")) throw new Refused(400,"Unknown playlist type");
            Code code=codes.remove(text(body.get("code")));
            if(code==null) throw new Refused(404,"Unknown or expired code");
            byte[] id=new byte[16];
            random.nextBytes(id);
            String itemId=HexFormat.of().formatHex(id);
            queues.computeIfAbsent(code.identity,key->new LinkedHashMap<>()).put(itemId,source);
            return ("{\"id\":\""+itemId+"\"}").getBytes(StandardCharsets.UTF_8);
        }
        if(!path.startsWith("/api/remote/device/")) throw new Refused(404,"Not found");
        body=members(request);
        String identity=text(body.get("identity")), proof=text(body.get("proof"));
        // A device's first request fixes its proof; later ones for that identity must carry the same.
        if(!proofs.computeIfAbsent(identity,key->proof).equals(proof)) throw new Refused(403,"Wrong proof for this device");
        Map<String,String> queue=queues.getOrDefault(identity,new LinkedHashMap<>());
        switch(path.substring(19)) {
            case "pair": {
                String code;
                do code=String.format("%06d",random.nextInt(1_000_000)); while(codes.containsKey(code));
                codes.put(code,new Code(identity,now+600_000));
                return ("{\"code\":\""+code+"\",\"valid_for\":600}").getBytes(StandardCharsets.UTF_8);
            }
            case "pending": {
                StringJoiner items=new StringJoiner(",","{\"items\":[","]}");
                queue.forEach((id,source)->items.add("{\"id\":\""+id+"\",\"source\":"+source+"}"));
                return items.toString().getBytes(StandardCharsets.UTF_8);
            }
            case "ack":
                queue.remove(text(body.get("id")));
                return "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
            case "revoke":
                // Unlinks the device's browsers: its codes stop working and what they sent is dropped.
                codes.values().removeIf(code->code.identity.equals(identity));
                queues.remove(identity);
                return "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
            default:
                throw new Refused(404,"Not found");
        }
    }

    /** The members of a JSON object, each value kept as its JSON text. */
    static Map<String,String> members(String json) {
        Map<String,String> members=new HashMap<>();
        if(json==null || !json.strip().startsWith("{")) throw new IllegalArgumentException("Expected a JSON object");
        for(int i=skip(json,json.indexOf('{')+1);json.charAt(i)!='}';) {
            int keyEnd=end(json,i);
            String key=text(json.substring(i,keyEnd));
            i=skip(json,keyEnd);
            if(json.charAt(i)!=':') throw new IllegalArgumentException("Expected :");
            i=skip(json,i+1);
            int valueEnd=end(json,i);
            members.put(key,json.substring(i,valueEnd));
            i=skip(json,valueEnd);
            if(json.charAt(i)==',') i=skip(json,i+1);
            else if(json.charAt(i)!='}') throw new IllegalArgumentException("Expected , or }");
        }
        return members;
    }

    static int skip(String json, int i){while(Character.isWhitespace(json.charAt(i))) i++;return i;}

    /** Where the JSON value starting at i ends. */
    static int end(String json, int i) {
        int depth=0;
        for(boolean quoted=false;;i++) {
            char c=json.charAt(i);
            if(quoted) {
                if(c=='\\') i++;
                else if(c=='"') {quoted=false;if(depth==0) return i+1;}
            } else if(c=='"') quoted=true;
            else if(c=='{' || c=='[') depth++;
            else if(c=='}' || c==']') {if(--depth<=0) return depth==0?i+1:i;}
            else if(depth==0 && (c==',' || c==':' || Character.isWhitespace(c))) return i;
        }
    }

    /** The string a JSON string value holds. */
    static String text(String json) {
        if(json==null || json.length()<2 || json.charAt(0)!='"') throw new IllegalArgumentException("Expected a string");
        StringBuilder out=new StringBuilder();
        for(int i=1;i<json.length()-1;i++) {
            char c=json.charAt(i);
            if(c!='\\') {out.append(c);continue;}
            c=json.charAt(++i);
            if(c=='u') {out.append((char) Integer.parseInt(json.substring(i+1,i+5),16));i+=4;}
            else out.append(c=='n'?'\n':c=='t'?'\t':c=='r'?'\r':c=='b'?'\b':c=='f'?'\f':c);
        }
        return out.toString();
    }
}
