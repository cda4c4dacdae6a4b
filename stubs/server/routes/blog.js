// Stand-in for the blog (blog.service.example/api): the recent posts the blog holds,
// data/blog-posts.json, newest first.
const express = require('express');
const posts = require('../data/blog-posts.json');

const router = express.Router();

router.get('/api/get_recent_posts', (req, res) => {
  const recent = [...posts].sort((a, b) => b.modified.localeCompare(a.modified));
  res.json({status: 'ok', count: recent.length, posts: recent});
});

module.exports = {host: 'blog.service.example', router};
