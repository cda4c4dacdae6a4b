// Stand-in for the image CDN (pfm.service.example /cdn/img/): the images the server's content
// names (banners, blog posts, market products), plain placeholder shapes in data/img/.
const express = require('express');
const path = require('path');

const router = express.Router();

router.use('/cdn/img', express.static(path.join(__dirname, '../data/img'), {etag: false, lastModified: false}));

module.exports = {host: 'pfm.service.example', router};
