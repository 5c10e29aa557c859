package com.misaza.reader.sdk;

import com.misaza.reader.service.text.struct.entity.Position;

/**
 * Reads text relative to the datum Position passed to init. loadForward can also take an explicit
 * start and end Position.
 */
public interface SDKTextParagraphTextService {
        /**
         * 初始化
         *
         * @param datum
         *            数据段
         */
        public void init(Position datum);

        /**
         * 向前读取
         *
         * @return
         */
        public String loadForward();

        /**
         * 向前读取
         *
         * @param startPosition 开始位子
         * @param endPosition 结束位子
         * @return
         */
        public String loadForward(Position startPosition,Position endPosition);

        /**
         * 向后读取
         * @return
         */
        public String loadBackward();


        /**
         * 读取章节内容
         *
         * @return  String
         */
        public String loadChapterContent();

        /**
         * 获取开始位置
         *
         * @return 获取开始位置
         */
        public Position getStartPosition();

        /**
         * 获取结束位置
         *
         * @return 结束位置
         */
        public Position getEndPosition();

        /**
         * 获取下一个开始位置
         * @return 下一个开始位置
         */
        public Position getNextStartPosition();

        /**
         * 获取下一个结束位置
         * @return 下一个结束位置
         */
        public Position getNextEndPosition();
}
