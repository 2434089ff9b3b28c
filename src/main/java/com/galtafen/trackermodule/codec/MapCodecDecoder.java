/*
 * Turns each inbound ByteBuf into a TrackerMessage through the injected parser and passes it to
 * the next handler. Being Sharable, one Spring-managed instance serves every channel pipeline, so
 * it holds no per-channel state.
 */
package com.galtafen.trackermodule.codec;

import com.galtafen.trackermodule.model.TrackerMessage;
import com.galtafen.trackermodule.util.MsgModelParsing;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ChannelHandler.Sharable
public class MapCodecDecoder extends MessageToMessageDecoder<ByteBuf> {
    @Autowired
    private MsgModelParsing msgParsing;

    /** decoding map codec message.
     * decoder 동작 위치
     * [client ->> pipeline -> MapCodecDecoder-(out)->TrackerChannelHandler]
     */
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception{
        TrackerMessage message = msgParsing.messageParsing(msg);
        // A null parse result adds nothing to out, so that input is dropped and nothing reaches
        // the channel handler.
        if(message != null) out.add(message);
    }
}
