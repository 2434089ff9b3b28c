/*
 * Serializes outgoing TrackerMessage objects. Each message is rendered as comma-separated text,
 * passed through MsgEncrypt.encode, and written as bytes into a new buffer for the next outbound
 * handler. Like the decoder it is Sharable and keeps no per-channel state.
 */
package com.galtafen.trackermodule.codec;

import com.galtafen.trackermodule.model.TrackerMessage;
import com.galtafen.trackermodule.util.MsgEncrypt;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ChannelHandler.Sharable
public class MapCodecEncoder extends MessageToMessageEncoder<TrackerMessage> {
    private static final Logger log = LoggerFactory.getLogger(MapCodecEncoder.class);
    @Autowired
    MsgEncrypt msgEncrypt;

    /** encoding of map codec message
     * [TrackerChannelHandler -> MapCodecEncoder -(out)-> pipeline-> client]
     */
    @Override
    protected void encode(ChannelHandlerContext ctx, TrackerMessage message, List<Object> out) throws Exception {
        ByteBuf byteMsg = mapEncode(message);
        // Adding the buffer to out hands it down the pipeline, which then owns its release.
        out.add(byteMsg);
        log.info("sendMessage channelId[{}]", ctx.channel().id());
    }

    /** 맵 인코딩
     * 맵 메시지 인코딩 (encoded message writes in ByteBuf)
     * @param msg
     *      입력받은 원본(Java)메시지로 인코딩 처리.
     * @return message
     *      encoded message.
     * @throws Exception
     */
    public ByteBuf mapEncode(TrackerMessage msg) throws Exception {
        String rawStr = msg.toRawString(",");
        String encodeMsg = msgEncrypt.encode(rawStr);
        log.info("sendMessage original message[{}] -> decode message[{}]", rawStr, encodeMsg);
        // Capacity is the byte length, not the character count, so multi-byte characters fit. Both
        // getBytes calls use the platform default charset.
        ByteBuf byteBuf = Unpooled.directBuffer(encodeMsg.getBytes().length);
        byteBuf.writeBytes(encodeMsg.getBytes());
        return byteBuf;
    }
}
