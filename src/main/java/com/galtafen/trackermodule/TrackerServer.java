/*
 * Starts and stops the Netty TCP server that tracker devices connect to. run binds the port with
 * one accepting thread and a worker pool, and gives each accepted connection a pipeline that
 * frames, times out, decodes, encodes and hands messages to the tracker handler. stop skips any
 * part that run never created.
 */
package com.galtafen.trackermodule;

import com.galtafen.trackermodule.codec.MapCodecDecoder;
import com.galtafen.trackermodule.codec.MapCodecEncoder;
import com.galtafen.trackermodule.handler.TrackerChannelHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The Netty TCP server the tracker devices connect to. A frame ends with the encoded CR LF that
 * MsgEncrypt.encode writes (bytes 0x0C 0x09), which is stripped before decoding.
 */
@Component
public class TrackerServer {
    private static final Logger log = LoggerFactory.getLogger(TrackerServer.class);
    /**
     * A longer run of bytes without the delimiter fails with TooLongFrameException from the frame
     * decoder.
     */
    private static final int MAX_FRAME_LENGTH = 1024;

    @Value("${tracker.server.port}")
    private int port;

    /**
     * ReadTimeoutHandler takes seconds and closes a connection that reads nothing for that long.
     */
    @Value("${tracker.server.readTimeout}")
    private int readTimeout;

    @Autowired
    private MapCodecDecoder mapCodecDecoder;

    @Autowired
    private MapCodecEncoder mapCodecEncoder;

    @Autowired
    private TrackerChannelHandler trackerChannelHandler;

    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private Channel serverChannel;

    /**
     * Binds the port and returns; the connections are served on Netty's own threads.
     */
    public void run() {
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup();
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Framing comes first so the map decoder always sees one whole frame; the
                        // encoder only acts on outbound writes from the handler.
                        ch.pipeline()
                          .addLast(new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, true,
                                  Unpooled.wrappedBuffer(new byte[] { 0x0C, 0x09 })))
                          .addLast(new ReadTimeoutHandler(readTimeout))
                          .addLast(mapCodecDecoder)
                          .addLast(mapCodecEncoder)
                          .addLast(trackerChannelHandler);
                    }
                });
        // A failed bind throws from here, leaving serverChannel null; stop still shuts down the
        // two groups already created.
        serverChannel = bootstrap.bind(port).syncUninterruptibly().channel();
        log.info("tracker server listening on port {}", port);
    }

    public void stop() {
        if (serverChannel != null) serverChannel.close().syncUninterruptibly();
        if (bossGroup != null) bossGroup.shutdownGracefully();
        if (workerGroup != null) workerGroup.shutdownGracefully();
    }
}
