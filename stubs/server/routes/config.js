// Stand-in for the app-config service (pfm.service.example /api/v1/app-config): answers the app
// config the server holds, data/app-config.json, or the file that the environment variable
// APP_CONFIG names (a test's own config, e.g. a forced release). The file is read on each request.
const express = require('express');
const fs = require('fs');
const path = require('path');

const router = express.Router();

router.get('/api/v1/app-config', (req, res) => {
  const file = process.env.APP_CONFIG || path.join(__dirname, '../data/app-config.json');
  res.json({error: false, result: JSON.parse(fs.readFileSync(file, 'utf8'))});
});

module.exports = {host: 'pfm.service.example', router};
